// Stand-in for IntentShare (fr.tvbarthel.intentshare): the share result listener.
package fr.tvbarthel.intentshare;

public interface IntentShareListener {
    void onCompleted(String packageName);

    void onCanceled();
}
