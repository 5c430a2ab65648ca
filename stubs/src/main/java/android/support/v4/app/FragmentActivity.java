// Stand-in for the old Android support library's FragmentActivity, which no registry here serves:
// the Baidu statistics SDK (com.baidu.mobstat) tests activities against it in onPageStart/onPageEnd.
// The app's activities are AndroidX ones, so none is an instance of it.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
