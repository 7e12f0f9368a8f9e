package fm.jiecao.jcvideoplayer_lib;

public class PlayBackVideoActivity {
}
