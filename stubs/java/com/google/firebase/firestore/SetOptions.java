// Stand-in for firebase-firestore's SetOptions (not served).
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public final class SetOptions {
    /** The fields to write; null merges every field of the data. */
    final List<FieldPath> fields;

    private SetOptions(List<FieldPath> fields) {
        this.fields = fields;
    }

    public static SetOptions merge() {
        return new SetOptions(null);
    }

    public static SetOptions mergeFields(List<String> fields) {
        List<FieldPath> paths = new ArrayList<>();
        for (String field : fields) paths.add(FieldPath.fromDotSeparatedPath(field));
        return new SetOptions(paths);
    }

    public static SetOptions mergeFieldPaths(List<FieldPath> fields) {
        return new SetOptions(new ArrayList<>(fields));
    }
}
