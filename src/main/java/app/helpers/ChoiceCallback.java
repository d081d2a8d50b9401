package app.helpers;

/** Result of a rewarded ad: either flag true means the user earned the reward. */
public interface ChoiceCallback {
    void onChoice(boolean rewarded, boolean completed);
}
