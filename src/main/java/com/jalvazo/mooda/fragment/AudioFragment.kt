/*
 * Drives one voice recording at a time. The start button asks for microphone permission and starts
 * a MediaRecorder writing to a new file, or stops the recorder if one is running. Confirm stops
 * recording and posts the file path on the "upload_img_res" bus as an AUDIO item; close stops
 * recording and deletes the file. Both then ask EditMoodActivity to remove this panel. The
 * recorder, its file and the start time are shared by these handlers. While recording, a
 * main-thread runnable refreshes the elapsed-time label every second.
 */
package com.jalvazo.mooda.fragment

import android.media.MediaRecorder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.jalvazo.mooda.R
import com.jalvazo.mooda.activity.EditMoodActivity
import com.jalvazo.mooda.data.UploadImgRes
import com.miroto.mumulibrary.bus.LiveEventBus
import com.miroto.mumulibrary.extentions.Log
import com.miroto.mumulibrary.extentions.newArrayMap
import com.miroto.mumulibrary.manager.PermissionController
import com.miroto.utillibrary.util.StorageDirs
import java.io.File

/**
 * The voice panel of the editor: record a clip (AAC in .m4a), then confirm to put it into the
 * diary as a voice clip, or close to drop it.
 */
class AudioFragment : Fragment() {
    /**
     * Non-null only while recording; the start button uses it to choose between starting and
     * stopping.
     */
    private var recorder: MediaRecorder? = null
    private var file: File? = null
    private var startedAt = 0L
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            // Elapsed time comes from the monotonic clock: 75 500 ms gives 75 s, shown as 01:15.
            val seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000
            view?.findViewById<TextView>(R.id.text_audio_time)?.text = "%02d:%02d".format(seconds / 60, seconds % 60)
            // Reposts itself until stopRecording removes it from the handler.
            handler.postDelayed(this, 1000)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_audio, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.ic_audio_start).setOnClickListener {
            if (recorder == null) {
                // Permission is requested on every start; the denial callback does nothing.
                PermissionController(requireActivity()).requestPermissionGroup(
                    "为了录制语音，我们",
                    newArrayMap("android.permission.RECORD_AUDIO" to "麦克风"),
                    { startRecording() },
                    { }
                )
            } else {
                stopRecording()
            }
        }
        view.findViewById<View>(R.id.audio_confirm).setOnClickListener {
            stopRecording()
            // Nothing is posted when the file was deleted after a failed start or stop.
            file?.takeIf { it.exists() }?.let {
                LiveEventBus.get().with("upload_img_res", UploadImgRes::class.java)
                    .post(UploadImgRes("AUDIO", it.absolutePath, ""))
            }
            (activity as? EditMoodActivity)?.removeToolFragment()
        }
        view.findViewById<View>(R.id.audio_close).setOnClickListener {
            stopRecording()
            file?.delete()
            (activity as? EditMoodActivity)?.removeToolFragment()
        }
    }

    private fun startRecording() {
        // The current time in milliseconds is part of the name, so each recording gets its own
        // file.
        val output = File(StorageDirs.dirFile(requireContext(), "audio"), "mood_voice_${System.currentTimeMillis()}.m4a")
        file = output
        runCatching {
            // recorder is assigned before setup so the failure path below can release a
            // half-configured recorder.
            MediaRecorder().also { recorder = it }.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(output.absolutePath)
                prepare()
                start()
            }
            startedAt = SystemClock.elapsedRealtime()
            handler.post(tick)
        }.onFailure(Log::error).onFailure {
            recorder?.release()
            recorder = null
            output.delete()
        }
    }

    private fun stopRecording() {
        handler.removeCallbacks(tick)
        // MediaRecorder.stop throws when no audio data was captured, for example when stopped
        // right after starting; the file is then deleted. The recorder is released either way.
        recorder?.let { runCatching { it.stop() }.onFailure(Log::error).onFailure { file?.delete() }; it.release() }
        recorder = null
    }

    override fun onDestroyView() {
        // Stops the recorder and the timer so neither outlives the view.
        stopRecording()
        super.onDestroyView()
    }
}
