/*
 * Runs on the controller's handler thread after CropSetupTask: adds the first highlight, redraws,
 * and when it is the only highlight makes it the focused selection.
 */
package com.jalralin.collagemaker.photoproc.crop;

class CropInitRunnable implements Runnable {
  final CropSetupTask owner;

  CropInitRunnable(CropSetupTask cropSetupTask) {
    this.owner = cropSetupTask;
  }

  @Override
  public void run() {
    this.owner.setupCropRect();
    this.owner.controller.cropView.invalidate();
    if (this.owner.controller.cropView.highlights.size() == 1) {
      this.owner.controller.selectedHighlight = this.owner.controller.cropView.highlights.get(0);
      this.owner.controller.selectedHighlight.focused = true;
    }
  }
}
