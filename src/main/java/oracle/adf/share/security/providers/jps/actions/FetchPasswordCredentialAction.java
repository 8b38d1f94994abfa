/*
 * Looks up a password credential in a credential store by map name and key inside a privileged
 * action, and run reports whether one was found. The store, map and key are fixed at construction,
 * and the found credential's name is kept for getUsername. Because of that, run must come before
 * getUsername, which returns null until a lookup succeeds.
 */
package oracle.adf.share.security.providers.jps.actions;

import java.security.PrivilegedExceptionAction;

import oracle.security.jps.service.credstore.CredStoreException;
import oracle.security.jps.service.credstore.CredentialExpiredException;
import oracle.security.jps.service.credstore.CredentialStore;
import oracle.security.jps.service.credstore.PasswordCredential;

/**
 * CSF based password credential fetch action.
 */
public final class FetchPasswordCredentialAction
  implements PrivilegedExceptionAction<Boolean>
{
  private CredentialStore mCSFCredStore;
  private String          credMapName;
  private String          credKey;
  private String          userName;

  public FetchPasswordCredentialAction(CredentialStore credStore,
                                       String mapName, String key)
  {
    this.mCSFCredStore = credStore;
    this.credKey = key;
    this.credMapName = mapName;    
  }
  
  @Override
  public Boolean run() throws CredentialExpiredException, CredStoreException 
  {
    PasswordCredential cred = (PasswordCredential) this.mCSFCredStore.getCredential(this.credMapName, this.credKey);
    if(cred == null)
        return false;    
    this.userName = cred.getName();
    return true;
  }
  
  public String getUsername()
  {
    return userName;
  }  
}
