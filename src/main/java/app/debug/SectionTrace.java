package app.debug;

/* Trace sections are not recorded; every call does nothing. */
public final class SectionTrace {
    /**
     * Every method has an empty body, so labels and format arguments are never read or built into
     * strings.
     */
    public static void beginSection(String label) {
    }

    /**
     * Fixed-arity overloads avoid creating a varargs array on each call.
     */
    public static void beginSectionFormat(String format, Object a) {
    }

    public static void beginSectionFormat(String format, Object a, Object b) {
    }

    public static void beginSectionFormat(String format, Object a, Object b, Object c) {
    }

    public static void endSection() {
    }
}
