// Stand-in for an outside library that cannot be had: options of a read; the identity domain is kept, the in-memory directory holds one domain.
package oracle.igf.ids;

public class ReadOptions {
    String identityDomainName;

    public ReadOptions() {
    }

    public void setIdentityDomainName(String identityDomainName) {
        this.identityDomainName = identityDomainName;
    }
}
