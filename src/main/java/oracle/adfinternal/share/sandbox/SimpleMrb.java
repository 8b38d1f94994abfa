/*
 * Holds one metadata repository baseline: the repository id goes to the superclass, and the id,
 * certified label, creation date and extra info are kept here and returned by getters.
 */
package oracle.adfinternal.share.sandbox;

import java.util.Date;

import oracle.adf.share.sandbox.MetadataRepositoryBaseline;

class SimpleMrb extends MetadataRepositoryBaseline {
    private long baselineId;
    private String certifiedLabel;
    private Date creationDate;
    private String extraInfo;

    public SimpleMrb(String reposId, Long bid, String cLabel, Date cDate,
                 String eInfo) {
        super(reposId);

        // A null id would fail when unboxed, so it is rejected here with a clearer message.
        if (bid == null)
            throw new IllegalArgumentException("Invalid baseline ID: null.");

        this.baselineId = bid.longValue();
        this.certifiedLabel = cLabel;
        this.creationDate = cDate;
        // Null extra info becomes an empty string, so getExtraInfo never returns null; label and
        // date may stay null.
        this.extraInfo = (eInfo == null) ? "" : eInfo;
    }

    public SimpleMrb(String reposId, Long bid, String cLabel, Date cDate) {
        this(reposId, bid, cLabel, cDate, null);
    }

    @Override
    public long getId() {
        return baselineId;
    }

    @Override
    public String getCertifiedLabel() {
        return certifiedLabel;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public String getExtraInfo() {
        return extraInfo;
    }
}
