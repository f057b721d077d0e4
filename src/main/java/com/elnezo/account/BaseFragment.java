package com.elnezo.account;

import android.app.Fragment;

/**
 * 账号界面Fragment的基类
 */
public class BaseFragment extends Fragment {
}
