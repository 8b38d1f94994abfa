package oracle.adf.share.customizationset.util;

import java.math.BigInteger;

/**
 * Utility class to deal with WLST invocations.
 * Validates whether a call is made from WLST.
 * Generates CSID for the calling WLST command.
 * 
 */
public class CSMigratorWLSTUtil {

    /**
     * Provide CSID for WLST Invocation. 
     * 
     * @return Number of the format [timestamp][WLST_ID_IDENTIFIER]
     */

    public static Number getCSID() {
        Number id = null;
        //append current timestamp in ms with WLST_ID_IDENTIFIER and create number

        String strID = System.currentTimeMillis() + "" +
                CSMigratorConstants.WLST_ID_IDENTIFIER;
        // The timestamp and the suffix are joined as text. For example, 1234567890123 followed by
        // 101010 gives 1234567890123101010, which is 19 digits. That is at the edge of the long
        // range, so BigInteger keeps the value exact.
        id = new BigInteger(strID);
        return id;
    }

    /**
     * Method to identify whether called from WLST.
     * If yes then csID ends with WLST_ID_IDENTIFIER.
     * Else not called from WLST.
     * 
     * @param csID
     * @return boolean
     */

    public static boolean isWLSTInvocation(Number csID) {
        //Test whether csID is ends with WLST_ID_IDENTIFIER
        boolean result = false;
        // A null id is never treated as a WLST invocation.
        if (csID == null) {
            return result;
        }
        // The test runs on the decimal text of the Number. A Double prints in exponent form, so a
        // Double never matches the suffix.
        String strID = csID + "";
        if (strID.endsWith(CSMigratorConstants.WLST_ID_IDENTIFIER + "")) {
            result = true;
        }
        return result;
    }

}
