/*
 * Holds the error entries recorded for one repository in one sandbox. Subclasses supply the entry
 * list, while this base keeps the two ids and prints the log as the list's string form. Each Entry
 * is an immutable record of an operation, a summary, details, a change set and an optional
 * throwable class name.
 */
package oracle.adf.share.sandbox;

import java.util.List;

public abstract class RepositoryErrorLog {
    public static class Entry {
        private final String operation;
        private final String summary;
        private final String details;
        private final ChangeSet changeSet;
        private final String throwableClass;

        /**
         * Leaves throwableClass null, for entries that are not tied to a throwable.
         */
        public Entry(String operation, String summary, String details, ChangeSet changeSet) {
            this.operation = operation;
            this.summary = summary;
            this.details = details;
            this.changeSet = changeSet;
            this.throwableClass = null;
        }

        public Entry(String operation, String summary, String details, ChangeSet changeSet, String throwableClass) {
            this.operation = operation;
            this.summary = summary;
            this.details = details;
            this.changeSet = changeSet;
            this.throwableClass = throwableClass;
        }

        public final String getOperation() {
            return this.operation;
        }

        public final String getSummary() {
            return this.summary;
        }

        public final String getDetails() {
            return this.details;
        }

        public final ChangeSet getChangeSet() {
            return this.changeSet;
        }

        public final String getThrowableClass() {
            return this.throwableClass;
        }

        @Override
        public String toString() {
            // Gives "{operation=..., summary=..., details=..., changeSet=...,
            // throwableClass=...}", and null fields print as "null".
            final StringBuilder sb = new StringBuilder();
            sb.append("{").append("operation=").append(this.operation).append(", ");
            sb.append("summary=").append(this.summary).append(", ");
            sb.append("details=").append(this.details).append(", ");
            sb.append("changeSet=").append(this.changeSet).append(", ");
            sb.append("throwableClass=").append(this.throwableClass).append("}");

            return sb.toString();
        }
    }

    protected final String sandboxId;
    protected final String reposId;

    protected RepositoryErrorLog(String sandboxId, String reposId) {
        // Null ids are turned into empty strings, so getSandboxId and getRepositoryId never return
        // null.
        this.sandboxId = sandboxId == null ? "" : sandboxId;
        this.reposId = reposId == null ? "" : reposId;
    }

    public final String getSandboxId() {
        return this.sandboxId;
    }

    public final String getRepositoryId() {
        return this.reposId;
    }


    public abstract List<Entry> entries();

    @Override
    public String toString() {
        // String.valueOf prints "null" for a null list instead of throwing.
        return String.valueOf(entries());
    }
}
