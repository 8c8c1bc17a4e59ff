/*
 * Holds one image's source name, an enabled flag, and its crop and GPU filters. The constructor
 * and resetFilters each install fresh filter objects. FreeItem reads and writes this object, and
 * every copy of an item shares the same instance.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.filter.ISGPUFilter;

public class FreeItemState {
    private boolean enabled;
    private ISCropFilter cropFilter;
    private ISGPUFilter gpuFilter;
    private String name;

    public FreeItemState(String name) {
        this.name = name;
        this.gpuFilter = new ISGPUFilter();
        this.cropFilter = new ISCropFilter();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ISGPUFilter getGpuFilter() {
        return this.gpuFilter;
    }

    public String getName() {
        return this.name;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Leaves the name and the enabled flag unchanged.
     */
    public void resetFilters() {
        this.gpuFilter = new ISGPUFilter();
        this.cropFilter = new ISCropFilter();
    }

    public ISCropFilter getCropFilter() {
        return this.cropFilter;
    }

    public void setCropFilter(ISCropFilter iSCropFilter) {
        this.cropFilter = iSCropFilter;
    }
}
