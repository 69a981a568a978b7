package com.example.birdnest.Fragment;

import androidx.fragment.app.Fragment;

// SKELETON: compiles for its callers only; replaced by the real page.
public class HomeTown extends Fragment {
}
