package com.talromex.core.version;

/**
 * Base of the DeclareVersion classes: each records the version of its package when constructed.
 */
public class PackageVersion
{
  private String packageName;
  private int major;
  private int minor;
  private int micro;
  private String description;

  protected void declareVersion(String packageName, int major, int minor, int micro, String description)
  {
    this.packageName = packageName;
    this.major = major;
    this.minor = minor;
    this.micro = micro;
    this.description = description;
  }

}
