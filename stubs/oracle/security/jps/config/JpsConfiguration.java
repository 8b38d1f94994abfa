// Stand-in for an outside library that cannot be had: a loaded security configuration: its contexts, its identity
// store and its credential store.
package oracle.security.jps.config;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import oracle.security.jps.JpsContext;
import oracle.security.jps.JpsException;
import oracle.security.jps.service.credstore.CredentialStore;
import oracle.security.jps.service.credstore.PasswordCredential;
import oracle.security.jps.service.idstore.IdentityStoreService;
import oracle.security.jps.service.idstore.IdentityStoreType;
import oracle.security.jps.service.idstore.StoreEntry;
import oracle.security.jps.service.login.LoginService;

/**
 * The configuration file (this stand-in's own plain form; element names are looked for at any depth):
 * <pre>
 * &lt;jpsConfig defaultContext="adf.j2se"&gt;            default: the first context
 *   &lt;context name="adf.j2se"/&gt;                      login by user name and password
 *   &lt;context name="adf.user.assertion" login="assertion"/&gt;   login by user name alone
 *   &lt;credential map="db" key="app" user="scott" password="tiger"/&gt;
 * &lt;/jpsConfig&gt;
 * </pre>
 * With no context element there is one password context named "default". All contexts share one
 * identity store, filled from jazn-data.xml beside the configuration file when it is there:
 * <pre>
 * &lt;identityStore domain="optional identity domain"&gt;
 *   &lt;user name="alice" password="secret"&gt;
 *     &lt;attribute name="BUSINESS_EMAIL" value="alice@example.com"/&gt;   (repeat for more values)
 *   &lt;/user&gt;
 *   &lt;role name="staff"&gt;&lt;member user="alice"/&gt;&lt;member role="other-role"/&gt;&lt;/role&gt;
 * &lt;/identityStore&gt;
 * </pre>
 */
public class JpsConfiguration {
    static final String IDENTITY_FILE = "jazn-data.xml";
    static final String DEFAULT_CONTEXT = "default";

    private final Map<String, JpsContext> contexts = new LinkedHashMap<String, JpsContext>();
    private final String defaultName;

    /** file null: the configuration with no file. */
    JpsConfiguration(File file) throws JpsException {
        CredentialStore credentials = new CredentialStore();
        IdentityStoreService identities = new IdentityStoreService(IdentityStoreType.MEMORY, null);
        Element root = null;
        if (file != null) {
            root = parse(file);
            File data = new File(file.getParentFile(), IDENTITY_FILE);
            if (data.isFile())
                identities = loadIdentities(parse(data));
            for (Element c : elements(root, "credential"))
                credentials.setCredential(c.getAttribute("map"), c.getAttribute("key"),
                                          new PasswordCredential(c.getAttribute("user"),
                                                                 c.getAttribute("password").toCharArray()));
            for (Element c : elements(root, "context")) {
                String name = c.getAttribute("name");
                boolean assertion = "assertion".equals(c.getAttribute("login"));
                contexts.put(name, new JpsContext(name, new LoginService(name, identities, assertion), identities,
                                                  credentials));
            }
        }
        if (contexts.isEmpty())
            contexts.put(DEFAULT_CONTEXT,
                         new JpsContext(DEFAULT_CONTEXT, new LoginService(DEFAULT_CONTEXT, identities, false),
                                        identities, credentials));
        String name = root == null ? "" : root.getAttribute("defaultContext");
        defaultName = name.length() > 0 ? name : contexts.keySet().iterator().next();
        if (!contexts.containsKey(defaultName))
            throw new JpsException("default context " + defaultName + " is not defined in " + file);
    }

    public JpsContext getDefaultContext() {
        return contexts.get(defaultName);
    }

    /** The context of that name, or null. */
    public JpsContext getContext(String name) {
        return contexts.get(name);
    }

    private static IdentityStoreService loadIdentities(Element root) throws JpsException {
        String domain = root.getAttribute("domain");
        IdentityStoreService store =
            new IdentityStoreService(IdentityStoreType.XML, domain.length() > 0 ? domain : null);
        Element[] users = elements(root, "user");
        Element[] roles = elements(root, "role");
        for (Element u : users) {
            StoreEntry e = store.createUser(u.getAttribute("name"),
                                            u.hasAttribute("password") ? u.getAttribute("password").toCharArray() : null);
            fill(e, u, "USER_NAME");
        }
        for (Element r : roles)
            fill(store.createRole(r.getAttribute("name")), r, "ROLE_NAME");
        for (Element r : roles) {
            StoreEntry role = store.getRole(r.getAttribute("name"));
            for (Element m : elements(r, "member")) {
                StoreEntry member = m.hasAttribute("role") ? store.getRole(m.getAttribute("role"))
                                                           : store.getUser(m.getAttribute("user"));
                if (member == null)
                    throw new JpsException("role " + role.getName() + ": unknown member in " + IDENTITY_FILE);
                role.addMember(member);
            }
        }
        return store;
    }

    private static void fill(StoreEntry e, Element el, String nameAttribute) throws JpsException {
        if (e == null)
            throw new JpsException("missing or repeated name \"" + el.getAttribute("name") + "\" in " + IDENTITY_FILE);
        Map<String, List<Object>> values = new LinkedHashMap<String, List<Object>>();
        for (Element a : elements(el, "attribute"))
            values.computeIfAbsent(a.getAttribute("name"), k -> new ArrayList<Object>())
                  .add(a.getAttribute("value"));
        for (Map.Entry<String, List<Object>> v : values.entrySet())
            e.setValues(v.getKey(), v.getValue(), nameAttribute, "GUID");
    }

    private static Element parse(File file) throws JpsException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
            return doc.getDocumentElement();
        } catch (Exception e) {
            throw new JpsException("cannot read " + file, e);
        }
    }

    private static Element[] elements(Element parent, String name) {
        NodeList list = parent.getElementsByTagName(name);
        Element[] out = new Element[list.getLength()];
        for (int i = 0; i < out.length; i++)
            out[i] = (Element) list.item(i);
        return out;
    }
}
