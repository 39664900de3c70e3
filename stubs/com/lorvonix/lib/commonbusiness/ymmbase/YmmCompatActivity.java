// Stand-in for the host library's activity base: an androidx AppCompatActivity (it needs an AppCompat
// theme).
package com.lorvonix.lib.commonbusiness.ymmbase;

import androidx.appcompat.app.AppCompatActivity;

public class YmmCompatActivity extends AppCompatActivity {
}
