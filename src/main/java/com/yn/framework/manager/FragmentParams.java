package com.yn.framework.manager;

/** The fragments of a YNFragmentManager (index = position) and the container view id. */
public class FragmentParams {
    public Class<?>[] cls;
    public int contentViewId;
}
