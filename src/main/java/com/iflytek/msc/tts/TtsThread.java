/*
 * Runs one text-to-speech request on its own thread. synthesize stores the text, params and
 * callback, then either reports an error at once for empty text or starts the thread. run opens a
 * session, sends the text encoded as gb2312, and polls for audio, batching chunks until the
 * progress-derived frame index changes. Each finished batch goes to callback.onAudioData, and the
 * last one is reported as 100 percent. cancel clears the callback and sets aborted, which the
 * loops check. The finally block records traffic counters, ends the session with a reason and
 * calls onEnd if a callback remains.
 */
package com.iflytek.msc.tts;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.msc.network.ParamUtils;
import com.iflytek.msc.network.LogUtils;
import com.iflytek.msc.network.NetworkUtils;
import com.iflytek.msc.MscParams;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SynthesizerCallback;
import com.iflytek.speech.SpeechEnvironment;

import java.util.ArrayList;

public class TtsThread extends Thread
{
	/**
	 * Read from the session when run finishes; being static, each finished thread overwrites the
	 * previous values.
	 */
	public static int uploadFlow = 0;
	public static int downloadFlow = 0;

	protected Context context = null;//应用程序环境

	private String text = "";
	private String params = "";

	/**
	 * Checked on every loop pass in run, so a cancel stops waiting or reading at the next
	 * iteration.
	 */
	private boolean aborted = false;

	private TtsStream request = null;
	private SynthesizerCallback callback = null;
	/**
	 * Chunks for the frame in progress, flushed to the callback when the frame index moves on.
	 */
	private ArrayList<byte[]> audioChunks = null;
	private int currentFrame = 0;
	private int lastFrame = 0;
	private long lastActivityTime = 0;
	private SpeechError error = null;

	/**
	 * Milliseconds allowed without a session or new audio before checkTimeout throws; params may
	 * override it with "timeout=".
	 */
	private int timeout = 20000;

	public TtsThread(Context context)//构造函数
	{
		this.context = context;
		request = new TtsStream();
		audioChunks = new ArrayList<byte[]>();
	}

	//检查数据是否超时
	public static void checkTimeout(long lastActivityTime, int timeout) throws SpeechError {
		if(SystemClock.elapsedRealtime() - lastActivityTime > timeout)
			throw new SpeechError(2, 30000);
		
		return;
	}
	
	//停止线程
	public synchronized void cancel()
	{
		// With the callback gone, run stops delivering data and its finally block ends the session
		// as a user abort without calling onEnd.
		this.callback = null;
		aborted = true;
	}

	//保存文本和参数并启动合成线程，结果通过callback返回
	public void synthesize(String text, String params, SynthesizerCallback callback)
	{
		this.text = text;
		this.params = params;
		this.callback = callback;

		//文本为空时直接回调错误
		if(null == text || TextUtils.isEmpty(text))
			this.callback.onEnd(new SpeechError(13, 30000));
		else
			start();
	
		return;
	}
	
	//线程主体：建立会话，发送文本，循环读取音频数据
	@Override
	public void run()
	{
		try
		{
			if(!MscParams.isLocal(params))
				NetworkUtils.checkNetwork(context);

			TtsStream.initialize(context, SpeechEnvironment.getParams());

			// The current value is passed as the default, so 20000 ms stays when params give no
			// "timeout=".
			timeout = ParamUtils.getIntParam(params, "timeout=", timeout);

			lastActivityTime = SystemClock.elapsedRealtime();
			// Retries every 50 ms until the session opens, cancel is called, or the timeout
			// measured from the timestamp above passes.
			while(!aborted && !request.beginSession(context, params, "gb2312"))
			{
				sleep(50);

				checkTimeout(lastActivityTime, timeout);
			}

			if(!aborted)
				request.putText(text.getBytes("gb2312"));
			
			while((!aborted) && (!request.isFinished()))
			{
				byte[] data = request.getAudio();
				if(null != data  && null != callback)
				{
					// For example, a progress of 10 gives frame 4.
					int curFrame = request.getProgress() / 2 - 1;
					
					// A chunk for an unchanged frame, or the first chunk, only joins the batch. If
					// currentFrame is 4 and curFrame becomes 7, the batch is flushed with
					// percentage 4*100/20 = 20 for a 20-character text.
					if(0 == currentFrame || curFrame == currentFrame);
					else if(audioChunks.size() > 0)
					{
						int percentage = currentFrame * 100 / text.length();
						callback.onAudioData(audioChunks, percentage, lastFrame, currentFrame);

						// A new list is made rather than clearing the old one, because the
						// callback was handed the old list.
						audioChunks = new ArrayList<byte[]>();
						lastFrame = currentFrame;
					}
					
					// Reset only when audio arrives, so the timeout counts silence rather than
					// total time.
					lastActivityTime = SystemClock.elapsedRealtime();

					currentFrame = curFrame;
					audioChunks.add(data);
					com.iflytek.msc.network.NetworkStats.countReceived();

				}

				checkTimeout(lastActivityTime, timeout);

				sleep(30);
			}
				
			if(!aborted && null != callback)
				callback.onAudioData(audioChunks, 100, lastFrame, text.length());

		}
		catch(SpeechError e)
		{
			error = e;
		}
		catch(Exception e)
		{
			LogUtils.log("Exception = " + e.toString());
			
			error = new SpeechError(e);
		}
		finally
		{
			// Read before endSession, while the session is still open.
			uploadFlow = request.getParamValue("upflow\0");
			downloadFlow = request.getParamValue("downflow\0");
			
			// A null callback, as left by cancel, ends the session as a user abort.
			if(null == callback)
				request.endSession("user abort");
			else if(null != error)
			{
				request.endSession("error" + error.getErrorCode());
				LogUtils.log("QTts Error Code = " + error.getErrorCode());
			}
			else
				request.endSession("success");

			if(null != callback)
				callback.onEnd(error);
		}

		return;
	}
}
