/*
 * Wraps an Android MediaCodec H.264 ("video/avc") decoder that draws onto a Surface. Init
 * configures or reconfigures the codec for a size, offer queues one encoded frame with a generated
 * timestamp, render releases at most one decoded frame to the surface, and Uninit tears it down;
 * offer and render expect a successful Init first.
 */
package com.belnovik.av;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

public class H264Decoder {
    final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    MediaCodec mCodec = null;
    long mPts = 0;
    /**
     * Configured size packed as width<<16|height, e.g. 1280x720 gives 1280<<16|720; 0 means no
     * codec is configured, and callers compare against it to decide whether to call Init.
     */
    int mResolution = 0;

    public int Resolution() {
        return mResolution;
    }

    public boolean Init( int width, int height, Surface surface )
    {
        boolean ret = false;
        if( width >= 16 && height >= 16 )
        {
            try {
                // An existing codec is stopped, which returns it to the unconfigured state so
                // configure can run again with the new size and surface.
                if( mCodec == null )
                    mCodec = MediaCodec.createDecoderByType( "video/avc" );
                else
                    mCodec.stop();

                MediaFormat format = MediaFormat.createVideoFormat( "video/avc", width, height );
                mCodec.configure( format, surface, null, 0 );
                mCodec.start();
                mResolution = width << 16 | height;
                ret = true;
                mPts = 0;
            }
            catch( Exception ex )
            {
                // On any failure the codec is released and the size cleared to 0, so the next Init
                // starts from a fresh codec.
                if( mCodec != null )
                    mCodec.release();
                mCodec = null;
                mResolution = 0;
                ex.printStackTrace();
            }
        }

        return ret;
    }

    public void Uninit()
    {
        if( mCodec != null )
        {
            mCodec.stop();
            mCodec.release();
            mCodec = null;
        }
        mResolution = 0;
    }

    public boolean offer( byte[] buffer, int size )
    {
        assert mCodec != null;
        try {
            // Waits up to 55000 microseconds for a free input buffer; false tells the caller the
            // frame was not taken and must be offered again.
            int index = mCodec.dequeueInputBuffer( 55000 );
            if( index < 0 )
                return false;
            ByteBuffer[] buffers = mCodec.getInputBuffers();
            ByteBuffer input = buffers[ index ];
            input.put( buffer, 0, size );
            mCodec.queueInputBuffer( index, 0, size, mPts, 0 );
        }
        catch( Exception ex )
        {
            ex.printStackTrace();
            return false;
        }
        // Timestamps advance by a fixed 16666 microseconds per accepted frame rather than coming
        // from the stream.
        mPts += 16666;
        return true;
    }

    public void render()
    {
        assert( mCodec != null );
        try {
            // Waits up to 2000 microseconds; negative results such as timeouts or format notices
            // are ignored, and true in releaseOutputBuffer renders the frame to the configured
            // surface.
            int index = mCodec.dequeueOutputBuffer( mBufferInfo, 2000 );
            if( index >= 0 )
                mCodec.releaseOutputBuffer( index, true );
        }
        catch( Exception ex )
        {
            ex.printStackTrace();
        }
    }
}
