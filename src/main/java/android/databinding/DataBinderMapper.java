// Stands where the data binding compiler's generated android.databinding.DataBinderMapper would.
package android.databinding;

/**
 * Declares only the minimum SDK constant and no mapping methods.
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 21;
}
