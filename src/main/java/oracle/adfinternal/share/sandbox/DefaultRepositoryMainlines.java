/*
 * Certifies sets of metadata repositories by asking an accreditor which IDs it accepts, then
 * recording the accepted ones as a new metadata revision through a database helper.
 * doCertifyImmediately does this straight away. doCertify first locks all requested repositories
 * under a per-call owner string, retrying with pauses, and throws
 * ConcurrentCertificationException, naming the current lock owners, if it never gets the lock.
 * Both paths validate their arguments first, and the lock is released in a finally block whether
 * certification succeeds or throws.
 */
package oracle.adfinternal.share.sandbox;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.adf.share.sandbox.util.RepositoryMainlines;

public class DefaultRepositoryMainlines
    extends oracle.adf.share.sandbox.util.RepositoryMainlines {
    /**
     * Lock name used by every lock, unlock and owner query in this class.
     */
    private static final String MUTEX = "mutex";
    private static final String OWNER_TRANSACTION = "#TXN#";

    private static final Logger logger = 
        Logger.getLogger(RepositoryMainlines.class.getName());
    private final DefaultRepositoryMainlinesDB _db =
        new DefaultRepositoryMainlinesDB();

    @Override
    protected String doCertifyImmediately(Set<String> repositoryIdSet,
                                          RepositoryMainlines.Accreditor accreditor,
                                          String shortNote) {
        // No lock is taken here, so this path can run while a doCertify call holds the lock.
        checkArguments(repositoryIdSet, accreditor, shortNote);
        return certify(repositoryIdSet, accreditor, shortNote);
    }

    @Override
    protected String doCertify(Set<String> repositoryIdSet,
                               RepositoryMainlines.Accreditor accreditor,
                               String shortNote,
                               Integer numberOfRetries,
                               Long sleepMillisBetweenRetries) throws RepositoryMainlines.ConcurrentCertificationException {
        checkArguments(repositoryIdSet, accreditor, shortNote);
        // Without a note, the current date's text serves as the lock note.
        final String lockNote =
            shortNote == null ? String.valueOf(new Date()) : shortNote;
        // Lock owner: prefix + truncated note + unique transaction id
        final String tid =
            UUID.randomUUID().toString().replaceAll("-", "");
        // The owner is "#TXN#", then the note as truncated by _db.truncate to 18, then 32 hex
        // characters of a random UUID. For example, the note "nightly" gives "#TXN#nightly"
        // followed by the UUID, a string unique to this call that the final unlock uses.
        final String lockOwner =
            OWNER_TRANSACTION + _db.truncate(lockNote, 18) + tid;
        // Validate the arguments, supply suitable defaults if required.
        int retries =
            numberOfRetries == null ? 0 : numberOfRetries.intValue();
        // Null or negative retries mean one attempt only; 3 gives up to four attempts in all.
        retries = retries < 0 ? 0 : retries;
        long sleep =
            sleepMillisBetweenRetries == null ? 100 : sleepMillisBetweenRetries;
        // The pause is at least 100 ms, so a requested 20 becomes 100 and null becomes 100.
        sleep = sleep < 100 ? 100 : sleep;
        // Twelve hours: 1000*60*60*12 = 43,200,000 ms, which fits in an int before it is widened
        // to long.
        final long lockTimeout = 1000 * 60 * 60 * 12;
        // First attempt to acquire all of the requested locks atomically.
        boolean locked =
            _db._tryReposLock(MUTEX, repositoryIdSet, lockOwner, lockNote,
                              lockTimeout);
        // If this attempt failed,
        if (!locked) {
            // Try again as many times as required.
            for (int i = 0; i < retries; i++) {
                try {
                    Thread.sleep(sleep);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                locked =
                        _db._tryReposLock(MUTEX, repositoryIdSet, lockOwner,
                                          lockNote, lockTimeout);
                if (locked) {
                    break;
                }
            }
        }

        // If the lock acquisition failed, throw an exception.
        if (!locked) {
            // Starts empty so that a failing owner query still yields a message without owners.
            Set<String> lockOwners = Collections.emptySet();
            try {
                lockOwners = _db._getReposLockOwners(MUTEX, repositoryIdSet);
            } catch (Throwable failure) {
                // Log and add nothing to the exception below.
                logger.log(Level.SEVERE, failure.getMessage(), failure);
            }

            StringBuilder sb = new StringBuilder();
            sb.append("Attempt to certify ").append(repositoryIdSet).append(" (");
            sb.append(shortNote).append(") failed after ");
            // The message reports the caller's raw arguments, not the clamped values, so a request
            // of -2 retries appears as -2.
            sb.append(numberOfRetries == null ? "0" : numberOfRetries);
            sb.append(" retries with ");
            sb.append(sleepMillisBetweenRetries == null ? "100" :
                      sleepMillisBetweenRetries);
            sb.append(" milliseconds pause between retries");
            if (lockOwners.isEmpty()) {
                sb.append(".");
            } else {
                sb.append(", because repository mainlines are locked by the following clients: ");
                sb.append(lockOwners);
            }
            throw new RepositoryMainlines.ConcurrentCertificationException(sb.toString());

        }

        // else,
        // Certify the repositories of interest, while holding the lock.
        try {
            // Runs while the lock is held; the finally block releases it even when the accreditor
            // or the database throws.
            return certify(repositoryIdSet, accreditor, shortNote);
        } finally {
            // regardless of whether the certification succeeded or not,
            // release the locks.
            _db._reposUnlock(MUTEX, lockOwner);
        }

    }

    private void checkArguments(Set<String> repositoryIdSet,
                                RepositoryMainlines.Accreditor accreditor,
                                String shortNote) {
        if (null == repositoryIdSet || repositoryIdSet.isEmpty()) {
            throw new IllegalArgumentException("Invalid repository ID set: null or empty.");
        }
        if (accreditor == null) {
            throw new IllegalArgumentException("Invalid accreditor: " +
                                               accreditor +
                                               ".");
        }
        if (shortNote != null) {
            // The limit counts bytes in the platform default charset, so a note under 100
            // characters can still be rejected if it contains multibyte characters.
            if (shortNote.getBytes().length > 100) {
                throw new IllegalArgumentException("Invalid short note: longer than 100 bytes.");
            }
        }
    }

    private String certify(Set<String> repositoryIdSet,
                           RepositoryMainlines.Accreditor accreditor,
                           String shortNote) {
        final Map<String, String> accredited =
            accreditor.accredit(repositoryIdSet);
        // When nothing is accredited, no revision is created and null is returned.
        if (accredited == null || accredited.isEmpty()) {
            return null;
        }
        // Keep only the accredited IDs that were requested
        final Map<String, String> filtered =
            new HashMap<String, String>(repositoryIdSet.size());
        // Iterating the requested set drops any IDs the accreditor returns beyond the request;
        // requesting {a,b} with {b,c} accredited records only b.
        for (String reposId : repositoryIdSet) {
            if (accredited.containsKey(reposId)) {
                filtered.put(reposId, accredited.get(reposId));
            }
        }
        return _db._newMetadataRevision(filtered, shortNote);
    }
}
