/*
 * Empty activity subclass with no layout or behaviour of its own.
 */
package com.dramenex.com.circleprogressview;

import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

}
