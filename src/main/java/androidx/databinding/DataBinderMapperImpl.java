package androidx.databinding;

/**
 * The mapper that the data-binding compiler leaves in the app for DataBindingUtil: it hands every
 * layout to the app's own mapper, which brings in the mappers of its dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new jp.co.weltalin.android.app.navi.lsp.DataBinderMapperImpl());
    }
}
