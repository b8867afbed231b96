// Stands where the data binding compiler's generated android.databinding.DataBindingComponent
// would: the app declares no binding adapters, so it has no members.
package android.databinding;

/**
 * With no methods it serves purely as a type and needs no implementation.
 */
public interface DataBindingComponent {
}
