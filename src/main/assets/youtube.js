function () {
    var frames = document.getElementsByTagName('iframe');
    for (var i = 0; i < frames.length; i++) frames[i].style.maxWidth = '100%';
}
