(function () {
    // The bridge between a web page and the app (Wx3rdJsApi). A call is queued and the app is told
    // by loading weixin://dispatch_message/; the app then runs _fetchQueue(), which hands the queue
    // over as weixin://private/setresult/SCENE_FETCHQUEUE&<base64 of its JSON>. The app answers
    // through _handleMessageFromWeixin: a callback by its callbackId, or an event to its handler.
    if (window.WeixinJSBridge) {
        return;
    }
    var DISPATCH_MESSAGE = 'weixin://dispatch_message/';
    var SET_RESULT = 'weixin://private/setresult/';
    var sendQueue = [];
    var resultQueue = [];
    var callbacks = {};
    var eventHandlers = {};
    var callbackCount = 0;
    var frames = {};

    // The app reads the page's URLs as it loads them: each kind goes through its own hidden frame.
    function load(kind, url) {
        if (!frames[kind]) {
            frames[kind] = document.createElement('iframe');
            frames[kind].style.display = 'none';
            document.documentElement.appendChild(frames[kind]);
        }
        frames[kind].src = url;
    }

    // One result goes out at a time; the app asks for the next with _continueSetResult().
    function setResult(scene, value) {
        resultQueue.push(SET_RESULT + scene + '&' + btoa(unescape(encodeURIComponent(value))));
        if (resultQueue.length === 1) {
            load('result', resultQueue[0]);
        }
    }

    function invoke(func, params, callback) {
        var message = {type: 'call', func: func, params: params || {}};
        if (typeof callback === 'function') {
            message.callbackId = String(++callbackCount);
            callbacks[message.callbackId] = callback;
        }
        sendQueue.push(message);
        load('dispatch', DISPATCH_MESSAGE);
    }

    window.WeixinJSBridge = {
        invoke: invoke,
        call: function (func, callback) {
            invoke(func, {}, callback);
        },
        on: function (event, handler) {
            eventHandlers[event] = handler;
        },
        _fetchQueue: function () {
            var queue = JSON.stringify(sendQueue);
            sendQueue = [];
            setResult('SCENE_FETCHQUEUE', queue);
        },
        _continueSetResult: function () {
            resultQueue.shift();
            if (resultQueue.length > 0) {
                load('result', resultQueue[0]);
            }
        },
        _handleMessageFromWeixin: function (message) {
            var params = message.params || {};
            if (message.type === 'callback') {
                var callback = callbacks[message.callbackId];
                delete callbacks[message.callbackId];
                if (callback) {
                    callback(params);
                }
            } else if (message.type === 'event' && eventHandlers[message.eventId]) {
                eventHandlers[message.eventId](params);
            }
        }
    };

    document.dispatchEvent(new Event('WeixinJSBridgeReady'));
})();
