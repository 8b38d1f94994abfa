// Stand-in for an outside library that cannot be had: a customization policy carried in session options (the stand-in keeps it, it does not act on it).
package oracle.mds.cust;

import java.io.Serializable;

public class CustomizationPolicy implements Serializable {
    private static final long serialVersionUID = 1L;
}
