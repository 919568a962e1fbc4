/*
 * Renders subtitles by feeding samples from the source into a SubtitleDecoder and sending the
 * decoded cues to a TextOutput. Each render call first pulls the next decoded output buffer. While
 * the renderer is started, it then moves the cue index past events that are due, swaps in the next
 * buffer once its time is reached, delivers the cues, and reads and queues input until the source
 * has nothing more. Cues go through a Handler on the output looper when one was given, and
 * otherwise straight to the output. A stream change with a live decoder first drains it
 * (decoderReplacementState 1, then 2) before a new decoder is created.
 */
package com.tuya.smart.common.light;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.OutputBuffer;
import com.google.android.exoplayer2.text.SubtitleDecoder;
import com.google.android.exoplayer2.text.SubtitleDecoderException;
import com.google.android.exoplayer2.text.SubtitleDecoderFactory;
import com.google.android.exoplayer2.text.TextOutput;

import java.util.Collections;
import java.util.List;

public final class TextRenderer extends AbstractRenderer implements Handler.Callback {
   private static final String TAG = "TextRenderer";
   /**
    * handleMessage accepts only this message id, which carries the cue list, and throws for any
    * other.
    */
   private static final int MSG_UPDATE_OVERLAY = 0;
   @Nullable
   public SubtitleDecoder decoder;
   @Nullable
   public Format streamFormat;
   /**
    * Set once an end-of-stream sample is read; it stops the input loop.
    */
   public boolean inputStreamEnded;
   /**
    * Set once the decoder's end-of-stream output is reached with no cue events left; isEnded
    * returns it.
    */
   public boolean outputStreamEnded;
   // 0: none, 1: end of stream must be signalled, 2: waiting for the decoder to drain before replacing it
   public int decoderReplacementState;
   @Nullable
   public TextInputBuffer inputBuffer;
   @Nullable
   public ShiftedSubtitleBuffer currentOutputBuffer;
   @Nullable
   public ShiftedSubtitleBuffer nextOutputBuffer;
   /**
    * Index of the next event time in currentOutputBuffer; -1 after clearOutputBuffers means none.
    */
   public int nextCueIndex;
   public final TextOutput output;
   @Nullable
   public final Handler handler;
   public final SubtitleDecoderFactory decoderFactory;
   public final TrackFormatHolder formatHolder;
   /**
    * True after each decoder is created; input buffers are not queued until a key frame is read.
    */
   public boolean waitingForKeyFrame;

   public TextRenderer(TextOutput output, @Nullable Looper outputLooper) {
      this(output, outputLooper, SubtitleDecoderFactory.DEFAULT);
   }

   public TextRenderer(TextOutput output, @Nullable Looper outputLooper, SubtitleDecoderFactory decoderFactory) {
      super(3);
      this.output = (TextOutput)Assertions.checkNotNull(output);
      // With no looper, cues are delivered on the calling thread.
      this.handler = outputLooper == null ? null : HandlerUtil.createHandler(outputLooper, this);
      this.decoderFactory = decoderFactory;
      this.formatHolder = new TrackFormatHolder();
   }

   @Override
   public String getName() {
      return "TextRenderer";
   }

   @Override
   public int supportsFormat(Format format) {
      if (this.decoderFactory.supportsFormat(format)) {
         // Gives 4 when the factory supports the format and it has no crypto type, and 2 when it
         // has one. Otherwise it gives 1 for a text MIME type the factory can't decode, and 0 for
         // anything else.
         return RendererCapabilitiesUtil.create(format.exoMediaCryptoType == null ? 4 : 2);
      } else {
         return MimeTypeHelper.isText(format.sampleMimeType) ? RendererCapabilitiesUtil.create(1) : RendererCapabilitiesUtil.create(0);
      }
   }

   @Override
   public boolean isReady() {
      return true;
   }

   @Override
   public boolean isEnded() {
      return this.outputStreamEnded;
   }

   @Override
   public void onStreamChanged(Format[] formats, long startPositionUs, long offsetUs) {
      // Only the first format is used.
      this.streamFormat = formats[0];
      if (this.decoder != null) {
         // An existing decoder is not replaced at once; state 1 makes render send it end of
         // stream, so its pending output drains before resetDecoder.
         this.decoderReplacementState = 1;
      } else {
         this.createDecoder();
      }

   }

   @Override
   public void onPositionReset(long positionUs, boolean joining) {
      // Cues shown before the reset are cleared and both end flags are dropped, so rendering
      // starts again.
      this.clearCues();
      this.inputStreamEnded = false;
      this.outputStreamEnded = false;
      // With a replacement pending, the old decoder is reset at once instead of drained; otherwise
      // the same decoder is flushed after its buffers are dropped.
      if (this.decoderReplacementState != 0) {
         this.resetDecoder();
      } else {
         this.clearOutputBuffers();
         ((SubtitleDecoder)Assertions.checkNotNull(this.decoder)).flush();
      }

   }

   @Override
   public void render(long positionUs, long elapsedRealtimeUs) {
      if (!this.outputStreamEnded) {
         // At most one decoded buffer waits in nextOutputBuffer; a new one is dequeued only after
         // the last one was taken into use.
         if (this.nextOutputBuffer == null) {
            SubtitleDecoder decoder = (SubtitleDecoder)Assertions.checkNotNull(this.decoder);
            decoder.setPositionUs(positionUs);

            try {
               this.nextOutputBuffer = ((SubtitleDecoder)Assertions.checkNotNull(decoder)).dequeueOutputBuffer();
            } catch (SubtitleDecoderException e) {
               // The error handler has already reset the decoder, so this call stops here.
               this.handleDecodeError(e);
               return;
            }
         }

         // Cues are advanced and input is fed only in state 2; in other states only the output
         // dequeue above runs.
         if (this.getState() == 2) {
            boolean textRendererNeedsUpdate = false;
            long nextCueTimeUs;
            if (this.currentOutputBuffer != null) {
               // Skips every event time already reached. With event times 1000, 3000 and 5000 us,
               // index 0 and position 3500, the index ends at 2 and the cues are refreshed.
               for(nextCueTimeUs = this.getNextCueTimeUs(); nextCueTimeUs <= positionUs; nextCueTimeUs = this.getNextCueTimeUs()) {
                  ++this.nextCueIndex;
                  textRendererNeedsUpdate = true;
               }
            }

            if (this.nextOutputBuffer != null) {
               ShiftedSubtitleBuffer nextOutputBuffer = this.nextOutputBuffer;
               if (nextOutputBuffer.isEndOfStream()) {
                  // End of stream takes effect only when no cue changed in this call and no event
                  // remains in the current buffer, so the last cues are shown first.
                  if (!textRendererNeedsUpdate && this.getNextCueTimeUs() == Long.MAX_VALUE) {
                     // State 2 means the old decoder has now drained, so it is swapped for a new
                     // one made from streamFormat; otherwise the whole output has ended.
                     if (this.decoderReplacementState == 2) {
                        this.resetDecoder();
                     } else {
                        this.clearOutputBuffers();
                        this.outputStreamEnded = true;
                     }
                  }
               } else if (nextOutputBuffer.timeUs <= positionUs) {
                  if (this.currentOutputBuffer != null) {
                     this.currentOutputBuffer.release();
                  }

                  // The new buffer's index is taken from the buffer for the current position
                  // rather than restarting at 0.
                  this.nextCueIndex = nextOutputBuffer.getEventTimeIndex(positionUs);
                  this.currentOutputBuffer = nextOutputBuffer;
                  this.nextOutputBuffer = null;
                  textRendererNeedsUpdate = true;
               }
            }

            if (textRendererNeedsUpdate) {
               Assertions.checkNotNull(this.currentOutputBuffer);
               this.updateCues(this.currentOutputBuffer.getCues(positionUs));
            }

            // While draining (state 2) no input is fed, so the old decoder gets nothing after its
            // end-of-stream buffer.
            if (this.decoderReplacementState != 2) {
               try {
                  while(!this.inputStreamEnded) {
                     TextInputBuffer nextInputBuffer = this.inputBuffer;
                     SubtitleDecoder decoder;
                     // An input buffer kept from an earlier call is reused; when the decoder has
                     // no free buffer, input stops for this call.
                     if (this.inputBuffer == null) {
                        decoder = (SubtitleDecoder)Assertions.checkNotNull(this.decoder);
                        nextInputBuffer = decoder.dequeueInputBuffer();
                        if (nextInputBuffer == null) {
                           return;
                        }

                        this.inputBuffer = nextInputBuffer;
                     }

                     int result;
                     // In state 1 the buffer is queued with flag 4 as the end-of-stream signal, no
                     // sample is read, and the state becomes 2.
                     if (this.decoderReplacementState == 1) {
                        nextInputBuffer.setFlags(4);
                        decoder = (SubtitleDecoder)Assertions.checkNotNull(this.decoder);
                        decoder.queueInputBuffer(nextInputBuffer);
                        this.inputBuffer = null;
                        this.decoderReplacementState = 2;
                        return;
                     }

                     // A result of -4 is handled as a filled buffer and -3 as nothing available;
                     // any other result goes round the loop again.
                     result = this.readSource(this.formatHolder, nextInputBuffer, false);
                     if (result == -4) {
                        if (nextInputBuffer.isEndOfStream()) {
                           this.inputStreamEnded = true;
                           this.waitingForKeyFrame = false;
                        } else {
                           Format format = this.formatHolder.format;
                           // Without a known format, the buffer is kept for a later call.
                           if (format == null) {
                              return;
                           }

                           nextInputBuffer.subsampleOffsetUs = format.subsampleOffsetUs;
                           nextInputBuffer.flip();
                           // Stays true until a key frame is read, then stays false.
                           this.waitingForKeyFrame &= !nextInputBuffer.isKeyFrame();
                        }

                        // Samples read while waiting stay in inputBuffer and are overwritten by
                        // the next read.
                        if (!this.waitingForKeyFrame) {
                           decoder = (SubtitleDecoder)Assertions.checkNotNull(this.decoder);
                           decoder.queueInputBuffer(nextInputBuffer);
                           this.inputBuffer = null;
                        }
                     } else if (result == -3) {
                        return;
                     }
                  }
               } catch (SubtitleDecoderException e) {
                  this.handleDecodeError(e);
               }

            }
         }
      }
   }

   @Override
   public void onDisabled() {
      this.streamFormat = null;
      this.clearCues();
      this.releaseDecoder();
   }

   @Override
   public boolean handleMessage(Message msg) {
      switch (msg.what) {
         case 0:
            this.deliverCues((List)msg.obj);
            return true;
         default:
            throw new IllegalStateException();
      }
   }

   /**
    * Every new decoder starts out waiting for a key frame; streamFormat must already be set.
    */
   public final void createDecoder() {
      this.waitingForKeyFrame = true;
      this.decoder = this.decoderFactory.createDecoder((Format)Assertions.checkNotNull(this.streamFormat));
   }

   /**
    * Long.MAX_VALUE means no further event: there is no current buffer, or the index is -1 or past
    * the last event.
    */
   public final long getNextCueTimeUs() {
      if (this.currentOutputBuffer == null) {
         return Long.MAX_VALUE;
      }
      return this.nextCueIndex != -1 && this.nextCueIndex < this.currentOutputBuffer.getEventTimeCount() ? this.currentOutputBuffer.getEventTime(this.nextCueIndex) : Long.MAX_VALUE;
   }

   /**
    * Output buffers are released before the decoder, and the state returns to 0, which ends any
    * replacement; a decoder must exist.
    */
   public final void releaseDecoder() {
      this.clearOutputBuffers();
      ((SubtitleDecoder)Assertions.checkNotNull(this.decoder)).release();
      this.decoder = null;
      this.decoderReplacementState = 0;
   }

   public final void resetDecoder() {
      this.releaseDecoder();
      this.createDecoder();
   }

   /**
    * Posting keeps every TextOutput call on the output looper's thread.
    */
   public final void updateCues(List<SubtitleCue> cues) {
      Handler handler = this.handler;
      if (handler != null) {
         handler.obtainMessage(MSG_UPDATE_OVERLAY, cues).sendToTarget();
      } else {
         this.deliverCues(cues);
      }

   }

   public final void clearCues() {
      this.updateCues(Collections.emptyList());
   }

   public final void deliverCues(List<SubtitleCue> cues) {
      this.output.onCues(cues);
   }

   /**
    * Also drops a pending input buffer without queueing it.
    */
   public final void clearOutputBuffers() {
      this.inputBuffer = null;
      this.nextCueIndex = -1;
      OutputBuffer buffer;
      if (this.currentOutputBuffer != null) {
         buffer = this.currentOutputBuffer;
         buffer.release();
         this.currentOutputBuffer = null;
      }

      if (this.nextOutputBuffer != null) {
         buffer = this.nextOutputBuffer;
         buffer.release();
         this.nextOutputBuffer = null;
      }

   }

   /**
    * Logs the error, blanks the cues and starts over with a fresh decoder for the same
    * streamFormat.
    */
   public final void handleDecodeError(SubtitleDecoderException error) {
      Log.e(TAG, "Subtitle decoding failed. streamFormat=" + this.streamFormat, error);
      this.clearCues();
      this.resetDecoder();
   }
}
