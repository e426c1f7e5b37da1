// Stand-in for ExoPlayer's release condition: opened once an audio track is released.
package playback;

import android.os.ConditionVariable;

public final class ReleaseSignal extends ConditionVariable {
}
