/*
 * Single-method callback that receives one reward-video item.
 */
package com.torreno.adNew.rewardvideo;

public interface AdRvItemVisitor {
    void visitItem(AdRvItemBase itemBase);
}
