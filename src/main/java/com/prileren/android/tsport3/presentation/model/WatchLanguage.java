package com.prileren.android.tsport3.presentation.model;

/**
 * Ordinal must match the watch's language index listed below. Keep the order and append only.
 */
public enum WatchLanguage {
    /*0: (English) United States
    1: (简体中文 )Chinese_sm
    2: (繁體中文 )Chinese_tr
    3: (Español) Spain
    4: (Português) Portugal
    5: (Français) France
    6: (Deutsch) Germany
    7: (Italiano) Italy
    8: (Polski) Poland
    9:  (Русский язык) Russian
    10: (Bahasa Indonesia) Indonesia
    11: (ไทย) Thai
    12: (עִברִית) Hebrew
    13: (العربية) Arabic
    14: (日本語) Japanese
    15: (한국어) Korean
    16: (Türkçe) Turkish
    17: (Myanmar) Myanmar
    18: (Tiếng Việt) Vietnamese
    19: (فارسی) Persian
    20: (Čeština) Czech
    21: (Ελληνικά) Greek
    22: (Nederlands) Dutch
    23: (Filipino) Filipino
    24: (हिन्दी) Hindi
    25: (Melayu) Malay
     */
    English,
    Chinese_sm,
    Chinese_tr,
    Spanish,
    Portuguese,
    French,
    German,
    Italian,
    Polski,
    Russian,
    Indonesia,
    Thai,
    Hebrew,
    Arabic,
    Japanese,
    Korean,
    Turkish,
    Myanmar,
    Vietnamese,
    Persian,
    Czech,
    Greek,
    Dutch,
    Filipino,
    Hindi,
    Malay,

}
