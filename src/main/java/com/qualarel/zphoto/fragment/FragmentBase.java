package com.qualarel.zphoto.fragment;

import android.app.Fragment;

/**
 * Common type of the editor's tool panels, by which the editor tells whether the panel shown
 * belongs to a tool.
 */
public abstract class FragmentBase extends Fragment {
}
