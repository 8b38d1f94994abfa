package oracle.adfinternal.share.mds;

import java.util.List;

import oracle.mds.core.MDSSession;
import oracle.mds.core.SessionOptions;
import oracle.mds.versioning.LabelUsage;
import oracle.mds.versioning.VersionContext;

/**
 * An implementation class for {@link ADFContextMDSDiagnosticHelper }
 *
 */
public class ADFContextMDSDiagnosticHelperImpl extends ADFContextMDSDiagnosticHelper
{
    /**
     * Returns a string from MDSSession object
     * @param mdsSession - MDS Session object
     * @return String - A string describing the details of MDSSession object
     */
    public String printMDSSession(Object mdsSession)
    {
        // A null session yields null, not an empty string.
        if (mdsSession == null)
        {
            return null;
        }
        StringBuilder builder =new StringBuilder();
        
        // The argument must be an MDSSession, otherwise the cast throws ClassCastException.
        MDSSession mdsS = (MDSSession)mdsSession;
        
        builder.append("MDSSession : ");
        builder.append(mdsS.toString());
        
        SessionOptions sessOpt = mdsS.getSessionOptions();
        
        builder.append("\nMDSSession VersionContext : ");
        
        if(sessOpt != null)
        {
          // if the version context is set
          VersionContext vCtx = sessOpt.getVersionContext();
          
          if(vCtx != null)
          {
              // Only the first label with a non-null name is appended. If no label has a name,
              // nothing follows the VersionContext header.
              List <LabelUsage> lblUsages = vCtx.getLabelUsages();
              // only the first label with a name is printed
              for (LabelUsage label : lblUsages )
              {
                  String labelName = label.getLabelName();
                  if(labelName != null)
                  {
                      builder.append("Label : ");
                      builder.append(labelName);
                      break;
                  }                
              }
            }
          else
            {
                builder.append("None");
            }
        }
        else
        {
            builder.append("No sessionoptions");
        }
        
        return builder.toString();
    }
}
