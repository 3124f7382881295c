(function () {
    var meta = document.querySelector('meta[property="og:image"]');
    if (meta && meta.content) {
        return meta.content;
    }
    var images = document.getElementsByTagName('img');
    for (var i = 0; i < images.length; i++) {
        if (images[i].src) {
            return images[i].src;
        }
    }
    return null;
})();
