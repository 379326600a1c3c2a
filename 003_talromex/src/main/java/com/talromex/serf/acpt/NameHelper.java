package com.talromex.serf.acpt;

public final class NameHelper {
	private NameHelper(){}
	/**
	 * Returns true if target string matches internal name of the string. Note that
	 * this is not necessarily the same as the display name so we have to take
	 * that into account when comparing the 2.
	 */
	public static boolean matchNames(String targetName, String internalName) {
        if (targetName.equalsIgnoreCase(internalName)) {//check if same
			return true;
		}
        // Only ! and ? are stripped, and only from internalName. For example, "visible?" matches
        // "VISIBLE".
        String fName = internalName.replaceAll("[!?]","");//remove any ! or ? (display name that stops from being same as internal)
        if(targetName.equalsIgnoreCase(fName)){
        	return true;
        }
		return false;
	}
}
