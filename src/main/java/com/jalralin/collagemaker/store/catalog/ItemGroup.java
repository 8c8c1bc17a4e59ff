/*
 * Plain holder for a group version number, a list of names and an enabled flag.
 */
package com.jalralin.collagemaker.store.catalog;

import java.util.List;

public class ItemGroup {
    public int groupVersion;
    public List<String> names;
    public boolean enabled;
}
