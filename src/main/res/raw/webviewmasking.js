/* Reports the page rectangles of input fields to the app's masking interface, once and then every
   refresh period while watching (the app takes a mask set once two reports agree). Lines are joined
   without separators when loaded, so every statement ends with a semicolon. */
var _4c = (function () {
    var refreshRate = 50;
    var timer = null;
    var included = ["input", "textarea", "select"];
    var excluded = [];
    function matchesAny(element, selectors) {
        for (var i = 0; i < selectors.length; i++) {
            if (element.matches(selectors[i])) { return true; }
        }
        return false;
    }
    function rects() {
        var result = [];
        var elements = document.querySelectorAll(included.join(","));
        for (var i = 0; i < elements.length; i++) {
            if (!matchesAny(elements[i], excluded)) {
                var r = elements[i].getBoundingClientRect();
                if (r.width > 0 && r.height > 0) {
                    result.push([Math.floor(r.left), Math.floor(r.top), Math.ceil(r.right), Math.ceil(r.bottom)]);
                }
            }
        }
        return JSON.stringify(result);
    }
    return {
        init: function (rate) { refreshRate = rate; },
        addExclusionSelector: function (selector) { excluded.push(selector); },
        addInclusionSelector: function (selector) { included.push(selector); },
        getMaskedInputs: function (callback, watch) {
            var report = function () { callback(rects()); };
            report();
            if (watch && timer === null) { timer = setInterval(report, refreshRate); }
        },
        stopWatching: function () {
            if (timer !== null) { clearInterval(timer); timer = null; }
        }
    };
})();
