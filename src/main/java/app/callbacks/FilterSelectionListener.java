package app.callbacks;

/** Told the renderer config of the filter or overlay thumbnail the user tapped. */
public interface FilterSelectionListener {
    void onFilterSelected(String filterId);
}
