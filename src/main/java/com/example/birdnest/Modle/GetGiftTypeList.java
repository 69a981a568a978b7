package com.example.birdnest.Modle;

/**
 * Reply of getGiftTypeList; nothing of it is read.
 */
public class GetGiftTypeList {
}
