package sound;

/*
 * Stand-in for the listener interface of the recorded-voice sound engine that the route-guidance
 * engine plays its recorded phrases through. The engine runs over native libraries that can't be
 * had; the navigation wrapper implements this interface, and nothing here calls it.
 */
public interface SoundEngineListener {
    /** A recorded sound finished playing: {@code cnt} sounds of the request {@code id} are done. */
    void didFinishSound(int cnt, int id);
}
