/*
 * Registers this package's version number and description with the shared package version
 * mechanism.
 */
package com.talromex.core.acpt;

import com.talromex.core.version.PackageVersion;

public class DeclareVersion extends PackageVersion
{
    public DeclareVersion() {
        declareVersion("com.talromex.core.acpt", 1, 2, 0, "Data Marshalling support");
    }
}
