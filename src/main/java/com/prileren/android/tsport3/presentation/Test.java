/*
 * Standalone entry point that only prints a fixed test message to standard output.
 */
package com.prileren.android.tsport3.presentation;

public class Test {
    public static void main(String[] args) {

        System.out.println("测试");
    }
}
