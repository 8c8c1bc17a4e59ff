/*
 * Completion action for the replace subscription; it ignores the helper and does nothing.
 */
package com.jalralin.collagemaker.adjust;

import io.reactivex.functions.Action;

class ReplaceEmptyAction implements Action {
  ReplaceEmptyAction(ItemReplaceHelper helper) {
  }

  @Override
  public void run() {
  }
}
