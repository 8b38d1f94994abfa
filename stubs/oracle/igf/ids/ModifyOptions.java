// Stand-in for an outside library that cannot be had: options of a change: the user on whose behalf it is made.
package oracle.igf.ids;

import java.security.Principal;

public class ModifyOptions {
    Principal authUser;

    public ModifyOptions() {
    }

    public void setAuthUser(Principal authUser) {
        this.authUser = authUser;
    }
}
