package com.jalralin.collagemaker.adjust;

/**
 * The completion handler does nothing, because the outcome is already reported by the value and
 * error consumers.
 */
class ReplaceEmptyAction implements d.b.d.a_2 {
  ReplaceEmptyAction(ItemReplaceHelper helper) {
  }

  @Override
  public void run() {
  }
}
