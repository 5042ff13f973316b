/*
 * One hook a fragment implements so its owner can ask it to refresh.
 */
package com.telbeto.trending;

public interface FragmentLifecycle {
    public void onResumeFragment();
}
