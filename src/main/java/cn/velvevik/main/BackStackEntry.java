package cn.velvevik.main;

/** One step of the lookup history: the query shown before, and whether it was in the detail pane. */
final class BackStackEntry {
    final MyDict dict;
    String query;
    boolean detailView;

    BackStackEntry(MyDict dict) {
        this.dict = dict;
    }
}
