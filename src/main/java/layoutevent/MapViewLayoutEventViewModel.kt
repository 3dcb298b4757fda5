package layoutevent

import androidx.lifecycle.ViewModel

/**
 * The activity's view model for layout events of the map view; the map screen obtains it when its
 * activity is set up and holds it for its lifetime.
 */
class MapViewLayoutEventViewModel : ViewModel()
