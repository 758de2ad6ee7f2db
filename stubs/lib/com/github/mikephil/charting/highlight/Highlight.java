// Stand-in for MPAndroidChart v3's com.github.mikephil.charting.highlight.Highlight, which no
// registry here serves: describes a selected value; the app reads nothing from it.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
