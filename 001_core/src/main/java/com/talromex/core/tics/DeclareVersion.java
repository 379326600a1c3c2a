/*
 * Declares the com.talromex.core.tics package as version 1.0.0 with its description.
 */
package com.talromex.core.tics;

import com.talromex.core.version.PackageVersion;

public class DeclareVersion extends PackageVersion
{
  public DeclareVersion()
  {
    declareVersion("com.talromex.core.tics",1,0,0,"TICS communication support");
  }
}
