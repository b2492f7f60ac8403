package unnamed;

/** What MusicService.MusicBinder.addListener takes; no member of it is called. */
public interface ServiceChangeListener {
}
