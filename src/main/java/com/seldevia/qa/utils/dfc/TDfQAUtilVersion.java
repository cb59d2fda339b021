/*
 * Reports client library version strings: getDMCLVersion builds a new Dmcl40 and reads
 * r_dmcl_version from the session's apiconfig object, while main prints that value together with
 * the DFC version. The other getters hand back a null local and query nothing.
 */
package com.seldevia.qa.utils.dfc;

import com.seldevia.dmcl.Dmcl40;
import com.seldevia.fc.client.DfClient;

import java.sql.SQLException;

public class TDfQAUtilVersion {

	/*
	 * This method retrieves the DMCL version
	 */
	public static String getDMCLVersion() throws SQLException {

		Dmcl40 dmcl = new Dmcl40();
		
		// The command string is comma-separated: a get of r_dmcl_version from apiconfig through
		// apisession.
		return dmcl.get("get,apisession,apiconfig,r_dmcl_version");
	}
	
	/**
	 * 
	 * @return always null
	 */
	public static String getRDBMSVersion() {
		String rdbmsVersion = null;

		return rdbmsVersion;
	}
	
	/*
	 * Not implemented; always returns null
	 */
	public static String getDocbaseOSVersion() {
		String docbaseOSVersion = null;
		
		return docbaseOSVersion;
	}

	/**
	 * @return always null
	 */
	public static String getRDBMSOSVersion() {
		String rdbmsOSVersion = null;

		return rdbmsOSVersion;
	}

	/*
	 * Not implemented; always returns null
	 */
	public static String getLocalOSVersion() {
		String localOSVersion = null;
		
		
		return localOSVersion;
	}

	public static void main(String[] args) {

		try {
			Dmcl40 dmcl = new Dmcl40();
		
			String actualVersionString = dmcl.get("get,apisession,apiconfig,r_dmcl_version");
			String dfcVersion = DfClient.getDFCVersion();
			// Prints a line shaped like "DFC <dfc version> (DMCL <dmcl version>)".
			System.out.println("DFC " + dfcVersion + " (DMCL " + actualVersionString + ")");
		}catch (Exception e) {
			// Any exception from either lookup is only printed, so main returns normally.
			e.printStackTrace();
		}

	}

}
