/*
 * Callback that IconGridDialog calls with the tapped grid position.
 */
package cn.mitetro.lib;

public interface ChoiceListener
{
    void onChoice(int index);
}
