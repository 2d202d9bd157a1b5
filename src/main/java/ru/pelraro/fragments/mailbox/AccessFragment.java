package ru.pelraro.fragments.mailbox;

import android.support.v4.app.Fragment;

/**
 * A fragment that starts access events ({@link ru.pelraro.mailbox.content.FragmentAccessEvent});
 * their answers reach it only while it is added.
 */
public class AccessFragment extends Fragment {
}
