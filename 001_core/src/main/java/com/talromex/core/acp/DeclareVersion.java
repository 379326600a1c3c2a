package com.talromex.core.acp;

import com.talromex.core.version.PackageVersion;

/**
 * Declares the version of the acp package.
 */
public class DeclareVersion extends PackageVersion{

    public DeclareVersion() {
        declareVersion("com.talromex.core.acp",1,1,1,"Magik->Java ACP support");
    }
    
}
